package unnamed;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact read from a vCard: the fields VcardComposer writes (N, FN, TEL, EMAIL). toUri writes it to the contacts provider.
 */
public class ChangeEvent {
    public final Account account;
    public String displayName, familyName, givenName, middleName, prefix, suffix;
    /** number/address, type, label */
    public final ArrayList<String[]> phones = new ArrayList<>();
    public final ArrayList<String[]> emails = new ArrayList<>();

    public ChangeEvent(Account account) {
        this.account = account;
    }

    public void addProperty(VcardFieldTypes.DefaultFieldTypes property) {
        String name = property.name == null ? "" : property.name.toUpperCase();
        List<String> values = property.values;
        List<String> types = property.param("TYPE");
        if (name.equals("N")) {
            familyName = value(values, 0);
            givenName = value(values, 1);
            middleName = value(values, 2);
            prefix = value(values, 3);
            suffix = value(values, 4);
        } else if (name.equals("FN")) {
            displayName = value(values, 0);
        } else if (name.equals("TEL")) {
            phones.add(new String[] { value(values, 0), String.valueOf(VcardFieldTypes.typeOf(types,
                    VcardFieldTypes.PHONE_TYPES, VcardFieldTypes.PHONE_NAMES, Phone.TYPE_OTHER)),
                    VcardFieldTypes.labelOf(types) });
        } else if (name.equals("EMAIL")) {
            emails.add(new String[] { value(values, 0), String.valueOf(VcardFieldTypes.typeOf(types,
                    VcardFieldTypes.EMAIL_TYPES, VcardFieldTypes.EMAIL_NAMES, Email.TYPE_OTHER)),
                    VcardFieldTypes.labelOf(types) });
        }
    }

    public static String value(List<String> values, int index) {
        if (index >= values.size() || values.get(index).length() == 0) {
            return null;
        }
        return values.get(index);
    }

    /** Whether one of the contact's e-mail addresses is in the list. */
    public boolean hasEmailIn(List<String> addresses) {
        if (addresses != null) {
            for (String[] email : emails) {
                for (String address : addresses) {
                    if (email[0] != null && email[0].equalsIgnoreCase(address)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether the device has a contact of the same name with one of the contact's numbers. */
    public boolean isOnDevice(Context context) {
        for (String[] phone : phones) {
            if (displayName != null && displayName.equals(AppUtils.getContactName(context, phone[0]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts the contact as a new raw contact with its data rows, in one batch, and returns the
     * raw contact's uri; null when the provider refused the batch.
     */
    public Uri toUri(ContentResolver resolver) {
        ArrayList<ContentProviderOperation> operations = PendingUris.operations;
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, account == null ? null : account.name)
                .withValue(RawContacts.ACCOUNT_TYPE, account == null ? null : account.type).build());
        if (displayName != null || familyName != null || givenName != null || middleName != null || prefix != null
                || suffix != null) {
            operations.add(data(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, displayName)
                    .withValue(StructuredName.FAMILY_NAME, familyName).withValue(StructuredName.GIVEN_NAME, givenName)
                    .withValue(StructuredName.MIDDLE_NAME, middleName).withValue(StructuredName.PREFIX, prefix)
                    .withValue(StructuredName.SUFFIX, suffix).build());
        }
        for (String[] phone : phones) {
            operations.add(data(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, phone[0])
                    .withValue(Phone.TYPE, Integer.valueOf(phone[1])).withValue(Phone.LABEL, phone[2]).build());
        }
        for (String[] email : emails) {
            operations.add(data(Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, email[0])
                    .withValue(Email.TYPE, Integer.valueOf(email[1])).withValue(Email.LABEL, email[2]).build());
        }
        try {
            ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            return results.length > 0 ? results[0].uri : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            PendingUris.clear();
        }
    }

    /** An insert of a data row of the raw contact the batch's first operation creates. */
    public static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType);
    }
}
