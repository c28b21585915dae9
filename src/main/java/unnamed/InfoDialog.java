/*
 * A dialog with no title bar that the user cannot cancel; it shows an optional HTML title and
 * content and one of three button rows. Each constructor calls initWindow and then only stores
 * texts and the button mode. onCreate later looks up the views, applies the non-empty texts, makes
 * the row for buttonMode visible and attaches click listener objects that each receive this
 * dialog. The text fields therefore have to be set before the dialog is first created to have any
 * effect.
 */
package unnamed;

import com.braverex.antispam.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InfoDialog extends Dialog {

	public interface OnCloseListener {
		public void onCloseClick();
	}
	
	public interface OnAddButtonListener {
		public void onAddOkClick();
		public void onAddAddClick();
	}
	
	public LinearLayout okLayout;
	public Button okButton;
	public LinearLayout okCancelLayout;
	public Button cancelButton;
	public Button okCancelOkButton;
	public LinearLayout addLayout;
	public Button addAddButton;
	public Button addOkButton;
	public TextView titleView;
	public TextView contentView;
	
	/**
	 * Read only in onCreate, and only when content is non-empty. It then switches the content text
	 * to left and vertically centred gravity.
	 */
	public boolean leftAligned = false;

	/**
	 * For every text field, null or "" leaves the label from the layout in place, because onCreate
	 * overrides a view only when the length is above 0.
	 */
	public String title;
	public String content;
	public String cancelText;
	public String okText;
	public String singleOkText;
	public String addOkText;
	public String addText;
	
	// button mode: 1 = only OK, 2= OK_CANCEL  and 3 = ADD_OK_CANCEL
	public int buttonMode;

	public OnCloseListener onCloseListener;
	public OnAddButtonListener okCancelListener;
	public OnAddButtonListener addButtonListener;
	
	public InfoDialog(Context context, String content) {
		super(context, R.style.CutstomDialog);
		
		initWindow();

		this.title= "";
		this.content = content;
		this.buttonMode = 1;
		singleOkText = "";
		okText = "";
		cancelText = "";
	}

	/**
	 * requestWindowFeature has to come before setContentView, which is why every constructor calls
	 * this first. The window is stretched to full width, while its height wraps the content.
	 */
	public final void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(LayoutResources.dialog_info_layout);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	public InfoDialog(Context context, String title, String content) {
		super(context, R.style.CutstomDialog);
		
		initWindow();

		this.title = title;
		this.content = content;
		this.buttonMode = 1;
		singleOkText = "";
		okText = "";
		cancelText = "";
	}

	public InfoDialog(Context context, String title, String content, boolean leftAlign) {
		super(context, R.style.CutstomDialog);
		
		initWindow();

		this.title = title;
		this.content = content;
		this.buttonMode = 1;
		this.leftAligned = leftAlign;
		singleOkText = "";
		okText = "";
		cancelText = "";
	}
	
	public InfoDialog(Context context, String content, int buttonMode) {
		super(context, R.style.CutstomDialog);
		
		initWindow();

		this.title = "";
		this.content = content;
		this.buttonMode = buttonMode;
		singleOkText = "";
		okText = "";
		cancelText = "";
	}

	public InfoDialog(Context context, String title, String content, int buttonMode) {
		super(context, R.style.CutstomDialog);
		
		initWindow();

		this.title = title;
		this.content = content;
		this.buttonMode = buttonMode;
		singleOkText = "";
		okText = "";
		cancelText = "";
	}
	
	/**
	 * Unlike the other constructors, this one leaves singleOkText, okText and cancelText null,
	 * which onCreate's null checks tolerate. The two add-row labels are stored only in mode 3;
	 * otherwise they stay null and the layout's labels are shown.
	 */
	public InfoDialog(Context context, String content, int buttonMode, String oktext, String addText) {
		super(context, R.style.CutstomDialog);
		
		initWindow();

		this.title = "";
		this.content = content;
		this.buttonMode = buttonMode;
		
		if (this.buttonMode == 3) {
			this.addOkText = oktext;
			this.addText = addText;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Text goes through Html.fromHtml, so markup in title or content is rendered. Visibility
		// is only ever set to VISIBLE here; with no text, the view keeps whatever visibility the
		// layout gives it.
		titleView = (TextView) findViewById(ResourceIds.tv_dialog_info_title);
		if (title != null && title.length() > 0) {
			titleView.setText(Html.fromHtml(title));
			titleView.setVisibility(View.VISIBLE);
		}
		
		contentView = (TextView) findViewById(ResourceIds.tv_dialog_info_content_info);
		if (content != null && content.length() > 0) {
			contentView.setText(Html.fromHtml(content));
			contentView.setVisibility(View.VISIBLE);
			
			if (leftAligned) {
				contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
		}
		
		// Every view is looked up and used whether or not its row will be shown. The layout must
		// therefore contain all of these ids, or the later calls fail on null.
		okLayout = (LinearLayout) findViewById(ResourceIds.ll_dialog_info_button_ok);
		okButton = (Button) findViewById(ResourceIds.b_dialog_info_button_ok_ll_ok);
		if (singleOkText != null && singleOkText.length() > 0) {
			okButton.setText(singleOkText);
		}
		
		okCancelLayout = (LinearLayout) findViewById(ResourceIds.ll_dialog_info_button_ok_cancel);
		okCancelOkButton = (Button) findViewById(ResourceIds.b_dialog_info_button_ok);
		if (okText != null && okText.length() > 0) {
			okCancelOkButton.setText(okText);
		}
		
		cancelButton = (Button) findViewById(ResourceIds.b_dialog_info_button_cancel);
		if (cancelText != null && cancelText.length() > 0) {
			cancelButton.setText(cancelText);
		}
		
		addLayout = (LinearLayout) findViewById(ResourceIds.ll_dialog_info_button_ok_cancel_add);
		addOkButton = (Button) findViewById(ResourceIds.b_dialog_info_button_ok_cancel_add_ok);
		if (addOkText != null && addOkText.length() > 0) {
			addOkButton.setText(addOkText);
		}
		addAddButton = (Button) findViewById(ResourceIds.b_dialog_info_button_ok_cancel_add_add);
		if (addText != null && addText.length() > 0) {
			addAddButton.setText(addText);
		}
		
		// Only the chosen row is made visible, and the others are left as the layout has them. Any
		// mode other than 2 or 3, for example 0 or 5, falls back to the single OK row, the same as
		// mode 1.
		switch (buttonMode) {
		case 1: okLayout.setVisibility(View.VISIBLE);
				break;
			
		case 2: okCancelLayout.setVisibility(View.VISIBLE);
				break;
		
		case 3: addLayout.setVisibility(View.VISIBLE);
				break;
			
		default: okLayout.setVisibility(View.VISIBLE);
		 		 break;
		}

		((Button) findViewById(ResourceIds.b_dialog_info_close)).setOnClickListener(new DismissClickListener(this));

		// Listeners are attached to all five buttons, including those in rows that stay hidden.
		okButton.setOnClickListener(new OkClickListener(this));
		okCancelOkButton.setOnClickListener(new InfoDialogOkClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		addOkButton.setOnClickListener(new AddOkClickListener(this));
		addAddButton.setOnClickListener(new AddClickListener(this));
	}
}
