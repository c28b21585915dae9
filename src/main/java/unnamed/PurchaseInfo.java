/*
 * Keeps one purchase record built from its JSON data. The constructor parses the data and keeps
 * the product id, developer payload and token, and toString prints the purchase type followed by
 * the raw JSON.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo {
    public String productId;
    public String purchaseJson;
    public String developerPayload;
    public String purchaseType;
    public String token;

    /**
     * The signature argument is not kept. Malformed JSON makes the JSONObject constructor throw
     * JSONException, so no instance is created.
     */
    public PurchaseInfo(String purchaseType, String purchaseData, String signature) throws JSONException {
        this.purchaseType = purchaseType;
        purchaseJson = purchaseData;
        JSONObject json = new JSONObject(purchaseJson);
        String orderId = json.optString("orderId");
        String packageName = json.optString("packageName");
        // optString and optLong return defaults instead of throwing, so a missing key gives an
        // empty string or zero.
        productId = json.optString("productId");
        long purchaseTime = json.optLong("purchaseTime");
        int purchaseState = json.optInt("purchaseState");
        developerPayload = json.optString("developerPayload");
        // "token" is preferred, "purchaseToken" is the fallback
        token = json.optString("token", json.optString("purchaseToken"));
    }

    @Override
    public String toString() {
        return Logger.newStringBuilder("PurchaseInfo(type:").append(purchaseType).append("):").append(purchaseJson).toString();
    }
}
