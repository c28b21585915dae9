/*
 * Parcelable.Creator for WebImage using the UrlBuilder tagged-field format: the block header
 * yields an end offset, and each field header's low 16 bits hold its id.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;

public class WebImageCreator implements Parcelable.Creator
{  
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        Uri url = null;
        int result = 0;
        int k = 0;
        int size = 0;
		int end = UrlBuilder.readHeader(parcel);
        while (parcel.dataPosition() < end)
        {
        	int index = parcel.readInt();
        	switch (65535 & index) {
            	// Unknown ids are skipped, so extra fields still parse; ids never read leave url
            	// null and the ints 0.
            	default:
            		UrlBuilder.skipUnknown(parcel, index);
            		break;
            	case 1:
            		result = UrlBuilder.readInt(parcel, index);
            		break;
            	case 2:
            		url = UrlBuilder.createParcelable(parcel, index, Uri.CREATOR);
            		break;
            	case 3:
            		k = UrlBuilder.readInt(parcel, index);
           			break;
            	case 4:
            		size = UrlBuilder.readInt(parcel, index);
            		break;
            	}
        }
        // Stopping past end means a field read beyond the block, so the parcel is rejected.
        if (parcel.dataPosition() != end) {
            throw new ParcelOverreadException(Logger.format(37, "Overread allowed size end=", end), parcel);
        }
        return new WebImage(result, url, k, size);
    }
    
    @Override
    public Object[] newArray(int v)
    {
        return new WebImage[v];
    }
    
    public static void writeToParcel(WebImage image, Parcel parcel, int flags)
    {
        int v = UrlBuilder.beginHeader(parcel);
        // Ids 1 to 4 must match the read cases: a and the results of c(), d() and b(), in that
        // order.
        UrlBuilder.writeInt(parcel, 1, image.a);
        UrlBuilder.writeParcelable(parcel, 2, image.c(), flags, false);
        UrlBuilder.writeInt(parcel, 3, image.d());
        UrlBuilder.writeInt(parcel, 4, image.b());
        UrlBuilder.finishHeader(parcel, v);
    }
}
