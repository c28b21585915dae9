package unnamed;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String).
 */
public class IabResult {
    public int responseCode;
    public String mMessage;

    public IabResult(int response, String message) {
        this.responseCode = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = BillingHelper.getResponseDescription(this.responseCode);
        } else {
            mMessage = message + " (response: " + BillingHelper.getResponseDescription(this.responseCode)
                    + ")";
        }
    }

    public boolean isSuccess() {
        return this.responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return Logger.newBuilder("IabResult: ").append(mMessage).toString();
    }
}
