package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until AntiSpamApplication compiles
public class InfoDialogTest {
    private Activity activity;
    private final StringBuilder calls = new StringBuilder();
    private final InfoDialog.OnAddButtonListener buttons = new InfoDialog.OnAddButtonListener() {
        @Override
        public void onAddOkClick() {
            calls.append("ok;");
        }

        @Override
        public void onAddAddClick() {
            calls.append("add;");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private InfoDialog latest() {
        return (InfoDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void okCancelButtonsReachTheCallersListener() {
        AppUtils.showSimpleDialog(activity, "Delete?", buttons);
        InfoDialog dialog = latest();
        dialog.okCancelOkButton.performClick();
        assertFalse(dialog.isShowing());

        AppUtils.showDialogWithFields(activity, "t", "m", "Yes", "Later", buttons);
        dialog = latest();
        assertEquals("Later", dialog.cancelButton.getText().toString());
        dialog.cancelButton.performClick();
        assertEquals("ok;add;", calls.toString());
    }

    @Test
    public void singleOkAndThreeButtonDialogsReachTheirListeners() {
        AppUtils.showTitledDialog(activity, "", "Make this the SMS app", new InfoDialog.OnCloseListener() {
            @Override
            public void onCloseClick() {
                calls.append("close;");
            }
        });
        latest().okButton.performClick();

        AppUtils.showInputDialog(activity, "Blocked SMS", "Restore", "Delete", buttons);
        InfoDialog dialog = latest();
        assertEquals("Delete", dialog.addAddButton.getText().toString());
        dialog.addAddButton.performClick();
        assertEquals("close;add;", calls.toString());
    }
}
