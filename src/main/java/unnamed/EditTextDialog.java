/*
 * Shows a non-cancelable, full-width dialog with an optional title, info text and an input field,
 * plus one of three button rows chosen by layoutMode. The constructors set up the window and
 * content view at once through initWindow, but views are looked up and filled only in onCreate. So
 * the title, button labels and initialText assigned to the public fields after construction still
 * take effect if set before the dialog is first shown. Each button gets its own listener object
 * holding this dialog, and the nested interfaces are the callback types used around it.
 */
package unnamed;

import com.braverex.antispam.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EditTextDialog extends Dialog {
    public Button b_ok;
    public Button b_ok_1;
    public Button b_cancel;
    public Button b_ok_2;
    public Button b_add;
    public String cancelText;
    public ClickListener clickListener;
    public String addText;
    public String info;
    public TextView tv_info;
    public TextView tv_title;
    public String title;
    public EditText inputField;
    public String initialText;
    public int layoutMode; //1 : ok ; 2 : ok cancel ; 3 : ok cancel add
    public InputValidator inputValidator;
    public DismissListener dismissListener;
    public TextCallback textCallback;
    public int inputType;
    public String okText;
    public String okButtonText;
    public LinearLayout ll_ok;
    public LinearLayout ll_ok_cancel;
    public LinearLayout ll_ok_cancel_add;
    public String okAddText;

    /**
     * Leaves initialText null, so the input starts empty; the empty label strings mean the
     * layout's own button texts are kept.
     */
    public EditTextDialog(Context context, String info, int inputType, int layoutMode) {
        super(context, R.style.CutstomDialog);
        initWindow();
        title = "";
        this.info = info;
        this.layoutMode = layoutMode;
        okText = "";
        okButtonText = "";
        cancelText = "";
        okAddText = "";
        addText = "";
        this.inputType = inputType;
    }

    public EditTextDialog(Context context, String info, String initialText, int inputType, int layoutMode) {
        super(context, R.style.CutstomDialog);
        initWindow();
        title = "";
        this.info = info;
        this.initialText = initialText;
        this.layoutMode = layoutMode;
        okText = "";
        okButtonText = "";
        cancelText = "";
        okAddText = "";
        addText = "";
        this.inputType = inputType;
    }

    /**
     * Runs before any field is assigned. requestWindowFeature must precede setContentView, and
     * setCancelable(false) stops the back key and outside taps from closing the dialog.
     */
    public final void initWindow() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        this.setContentView(LayoutResources.dialog_edit_text_layout);
        Window window = this.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title = (TextView) findViewById(R.id.tv_dialog_edit_text_layout_title);
        // Title and info are rendered as HTML, so markup in them is interpreted; when empty, they
        // keep the visibility set by the layout.
        if (title != null && title.length() > 0) {
            tv_title.setText(Html.fromHtml(title));
            tv_title.setVisibility(View.VISIBLE);
        }
        tv_info = (TextView) findViewById(R.id.tv_dialog_edit_text_layout_content_info);
        if (info != null && info.length() > 0) {
            tv_info.setText(Html.fromHtml(info));
            tv_info.setVisibility(View.VISIBLE);
        }
        inputField = (EditText) findViewById(R.id.et_dialog_edit_text_layout_content);
        // An inputType of 0 or less keeps the layout's own input type.
        if (inputType > 0) {
            inputField.setInputType(inputType);
        }
        if (initialText != null && initialText.length() > 0) {
            inputField.setText(initialText);
            // Puts the cursor after the prefilled text, for example at index 5 for "Hello".
            inputField.setSelection(initialText.length());
        }

        // Each row takes its labels from different fields: okText for the single-button row,
        // okButtonText and cancelText for the two-button row, and okAddText and addText for the
        // three-button row.
        ll_ok = (LinearLayout) findViewById(R.id.ll_dialog_edit_text_layout_button_ok);
        b_ok_1 = (Button) findViewById(R.id.b_dialog_edit_text_layout_button_ok_ll_ok);
        if (okText != null && okText.length() > 0) {
            b_ok_1.setText(okText);
        }
        ll_ok_cancel = (LinearLayout) findViewById(R.id.ll_dialog_edit_text_layout_button_ok_cancel);
        b_ok = (Button) findViewById(R.id.b_dialog_edit_text_layout_button_ok);
        if (okButtonText != null && okButtonText.length() > 0) {
            b_ok.setText(okButtonText);
        }
        b_cancel = (Button) findViewById(R.id.b_dialog_edit_text_layout_button_cancel);
        if (cancelText != null && cancelText.length() > 0) {
            b_cancel.setText(cancelText);
        }
        ll_ok_cancel_add = (LinearLayout) findViewById(R.id.ll_dialog_edit_text_layout_button_ok_cancel_add);
        b_ok_2 = (Button) findViewById(R.id.b_dialog_edit_text_layout_button_ok_add);
        if (okAddText != null && okAddText.length() > 0) {
            b_ok_2.setText(okAddText);
        }
        b_add = (Button) findViewById(R.id.b_dialog_edit_text_layout_button_add_add);
        if (addText != null && addText.length() > 0) {
            b_add.setText(addText);
        }

        // Only the chosen row is made visible; an unknown mode such as 0 falls back to the single
        // OK row.
        switch (layoutMode) {
            case 1:
                ll_ok.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll_ok_cancel.setVisibility(View.VISIBLE);
                break;
            case 3:
                ll_ok_cancel_add.setVisibility(View.VISIBLE);
                break;
            default:
                ll_ok.setVisibility(View.VISIBLE);
        }

        // All six listeners are attached whatever layoutMode is, including those on buttons in
        // hidden rows.
        Button closeButton = (Button) findViewById(R.id.b_dialog_info_close);
        closeButton.setOnClickListener(new HideKeyboardDismissListener(this));
        b_ok_1.setOnClickListener(new DialogConfirmListener(this));
        b_ok.setOnClickListener(new InputDialogClickListener(this));
        b_cancel.setOnClickListener(new ConfirmClickListener(this));
        b_ok_2.setOnClickListener(new EditTextAddClickListener(this));
        b_add.setOnClickListener(new AddContactClickListener(this));
    }

    public interface TextCallback {
        void onTextEntered(String text);
    }

    public interface ClickListener {
    }

    /**
     * Pairs a boolean check on the field with a separate action on confirmed input, both given the
     * same EditText.
     */
    public interface InputValidator {
        boolean validate(EditText editText);

        void onInputConfirmed(EditText editText);
    }

    public interface DismissListener {
        void onDismiss(EditText editText);
    }

    /** Takes the dialog's info and the text entered (ContactSearchTask passes it on). */
    public interface OnDismissListener {
        void onDismiss(String info, String text);
    }
}
