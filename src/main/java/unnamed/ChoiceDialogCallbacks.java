package unnamed;

import com.braverex.antispam.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Dialog with up to three check boxes. The boxes start from states and write their changes back
 * into that same array. OK hands the final states to multiChoiceCallback and then calls callback.
 */
public class ChoiceDialogCallbacks extends Dialog {

	public interface MultiChoiceCallback {
		public void onChoiceChanged(boolean[] states);
	}

	public interface DialogCallback {
		public void doSomething();
	}

	public String content;
	public ArrayList<? extends CharSequence> labels;
	public boolean[] states;
	// button mode: 1 = only OK, 2 = OK_CANCEL
	public int buttonMode;
	public String okText;

	public MultiChoiceCallback multiChoiceCallback;
	public DialogCallback callback;

	public ChoiceDialogCallbacks(Context context, String content, ArrayList<String> labels, boolean[] states, int buttonMode) {
		super(context, R.style.CutstomDialog);
		initWindow();

		this.content = content;
		this.labels = labels;
		this.states = states;
		this.buttonMode = buttonMode;
		okText = "";
	}

	public ChoiceDialogCallbacks(Context context, String content, ArrayList<CharSequence> labels, boolean[] states, int buttonMode, String okText) {
		super(context, R.style.CutstomDialog);
		initWindow();

		this.content = content;
		this.labels = labels;
		this.states = states;
		this.buttonMode = buttonMode;
		this.okText = okText;
	}

	public final void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(LayoutResources.dialog_checkbox_layout);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView contentView = (TextView) findViewById(ResourceIds.tv_dialog_checkbox_layout_content_info);
		if (content != null && content.length() > 0) {
			contentView.setText(Html.fromHtml(content));
			contentView.setVisibility(View.VISIBLE);
		}

		int[] boxIds = new int[] { ResourceIds.cb_dialog_checkbox_layout_checkbox_1,
				ResourceIds.cb_dialog_checkbox_layout_checkbox_2, ResourceIds.cb_dialog_checkbox_layout_checkbox_3 };
		for (int i = 0; i < boxIds.length; i++) {
			CheckBox box = (CheckBox) findViewById(boxIds[i]);
			if (i < labels.size() && i < states.length) {
				final int index = i;
				box.setText(Html.fromHtml(labels.get(i).toString()));
				box.setChecked(states[i]);
				box.setVisibility(View.VISIBLE);
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						states[index] = isChecked;
					}
				});
			} else {
				box.setVisibility(View.GONE);
			}
		}

		Button okButton = (Button) findViewById(ResourceIds.b_dialog_checkbox_layout_button_ok_ll_ok);
		Button okCancelOkButton = (Button) findViewById(ResourceIds.b_dialog_checkbox_layout_button_ok);
		Button cancelButton = (Button) findViewById(ResourceIds.b_dialog_checkbox_layout_button_cancel);
		if (okText != null && okText.length() > 0) {
			okButton.setText(okText);
			okCancelOkButton.setText(okText);
		}

		if (buttonMode == 2) {
			findViewById(ResourceIds.ll_dialog_checkbox_layout_button_ok_cancel).setVisibility(View.VISIBLE);
		} else {
			findViewById(ResourceIds.ll_dialog_checkbox_layout_button_ok).setVisibility(View.VISIBLE);
		}

		okButton.setOnClickListener(new ChoiceOkClickListener(this));
		okCancelOkButton.setOnClickListener(new ChoiceOkCancelOkClickListener(this));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
