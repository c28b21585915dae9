package unnamed;

/** The end of the billing setup of the licence panel: a failure is shown there. */
public class SetupCallback {
    public final LicenseFragment fragment;

    public SetupCallback(LicenseFragment fragment) {
        this.fragment = fragment;
    }

    public void onSetupFinished(IabResult result) {
        if (result.isFailure() && fragment.getActivity() != null) {
            fragment.showMessage("Problem setting up in-app billing: " + result);
        }
    }
}
