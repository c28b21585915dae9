package unnamed;

import com.braverex.antispam.R;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Choice dialog over dialog_radio_choose_layout: a title and up to three choices. The third
 * choice excludes the first two. Button mode as in InfoDialog: 1 = a single OK, 2 = OK and Cancel.
 */
public class SpamTypeDialog extends Dialog {

    public interface DismissListener {
    }

    public interface SelectListener {
        public void onSelect(int index);
    }

    public interface ResultListener {
        public void onResult(String item);
    }

    public interface Callback {
        public void onClose();
    }

    public String title;
    public List<String> items;
    public int buttonMode;
    // 0 while the dialog waits for the choice, 1 once it was dismissed
    public int state;
    public CompoundButton firstCheckBox;
    public CompoundButton secondCheckBox;
    public SelectListener selectListener;
    public ResultListener resultListener;
    public Callback callback;
    public DismissListener dismissListener;

    public SpamTypeDialog(Activity activity, String title, List<String> items, int buttonMode) {
        super(activity, R.style.CutstomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(LayoutIds.dialog_radio_choose_layout);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.title = title;
        this.items = items;
        this.buttonMode = buttonMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView titleView = (TextView) findViewById(ViewIds.tv_dialog_radio_choose_layout_title);
        titleView.setText(Html.fromHtml(title));

        firstCheckBox = (CompoundButton) findViewById(ViewIds.cb_dialog_radio_choose_layout_radio_button_1);
        secondCheckBox = (CompoundButton) findViewById(ViewIds.cb_dialog_radio_choose_layout_radio_button_2);
        CompoundButton thirdCheckBox = (CompoundButton) findViewById(ViewIds.cb_dialog_radio_choose_layout_radio_button_3);
        CompoundButton[] boxes = new CompoundButton[]{firstCheckBox, secondCheckBox, thirdCheckBox};
        for (int i = 0; i < boxes.length; i++) {
            if (i < items.size()) {
                boxes[i].setText(items.get(i));
            } else {
                boxes[i].setVisibility(View.GONE);
            }
        }
        thirdCheckBox.setOnCheckedChangeListener(new CheckedExclusiveListener(this));

        if (buttonMode == 2) {
            findViewById(ViewIds.ll_dialog_radio_choose_layout_button_ok_cancel).setVisibility(View.VISIBLE);
            findViewById(ViewIds.ll_dialog_radio_choose_layout_button_ok).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds.ll_dialog_radio_choose_layout_button_ok).setVisibility(View.VISIBLE);
            findViewById(ViewIds.ll_dialog_radio_choose_layout_button_ok_cancel).setVisibility(View.GONE);
        }
        ((Button) findViewById(ViewIds.b_dialog_radio_choose_layout_button_ok)).setOnClickListener(new DialogOkClickListener(this));
        ((Button) findViewById(ViewIds.b_dialog_radio_choose_layout_button_cancel)).setOnClickListener(new SpamTypeCancelListener(this));
        ((Button) findViewById(ViewIds.b_dialog_radio_choose_layout_button_ok_ll_ok)).setOnClickListener(new SpamTypeCloseClickListener(this));
    }

    @Override
    public void dismiss() {
        state = 1;
        super.dismiss();
    }
}
