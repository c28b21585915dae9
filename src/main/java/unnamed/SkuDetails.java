/*
 * Keeps the raw JSON of a product listing and extracts only its productId; toString returns that
 * raw JSON behind a fixed prefix.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public String productId;
    public String mJson;
    /**
     * Throws JSONException when the text is not a JSON object; a missing productId becomes an
     * empty string.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        productId = o.optString("productId");
        o.optString("type");
        o.optString("price");
        o.optString("title");
        o.optString("description");
    }

    @Override
    public String toString() {
        return Logger.start("SkuDetails:").append(mJson).toString();
    }
}
