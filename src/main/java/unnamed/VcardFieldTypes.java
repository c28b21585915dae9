package unnamed;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The vCard TYPE names of the phone and e-mail kinds the contacts provider knows, both
 * ways. A kind with its own label is written as "X-" followed by the label.
 */
public class VcardFieldTypes {

    // the most specific names first, so that reading picks "WORK,FAX" before "WORK"
    public static final int[] PHONE_TYPES = { Phone.TYPE_FAX_WORK, Phone.TYPE_FAX_HOME, Phone.TYPE_MOBILE,
            Phone.TYPE_PAGER, Phone.TYPE_WORK, Phone.TYPE_HOME };
    public static final String[] PHONE_NAMES = { "WORK,FAX", "HOME,FAX", "CELL", "PAGER", "WORK", "HOME" };
    public static final int[] EMAIL_TYPES = { Email.TYPE_MOBILE, Email.TYPE_WORK, Email.TYPE_HOME };
    public static final String[] EMAIL_NAMES = { "CELL", "WORK", "HOME" };

    /**
     * The TYPE value for a provider kind; null for a kind vCard has no name for.
     */
    public static String typeName(int type, String label, int[] types, String[] names) {
        if (type == 0 && label != null && label.length() > 0) {
            // ; : , and quotes would end the parameter
            return "X-" + label.replaceAll("[;:,\"]", " ");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type) {
                return names[i];
            }
        }
        return null;
    }

    /**
     * The provider kind for the TYPE values of a property: the known kind all of whose names are
     * present, 0 (own label) for an "X-" value, else otherType.
     */
    public static int typeOf(List<String> values, int[] types, String[] names, int otherType) {
        List<String> upper = new ArrayList<>();
        for (String value : values) {
            upper.add(value.toUpperCase());
        }
        for (int i = 0; i < types.length; i++) {
            boolean all = true;
            for (String name : names[i].split(",")) {
                all &= upper.contains(name);
            }
            if (all) {
                return types[i];
            }
        }
        return labelOf(values) != null ? 0 : otherType;
    }

    /**
     * The own label of an "X-" TYPE value, or null.
     */
    public static String labelOf(List<String> values) {
        for (String value : values) {
            if (value.length() > 2 && value.substring(0, 2).equalsIgnoreCase("X-")) {
                return value.substring(2);
            }
        }
        return null;
    }

    /**
     * One property line as the parser reports it: group, name, parameters and values. A new
     * instance is an empty property.
     */
    public static class DefaultFieldTypes {
        public String group;
        public String name;
        public String paramType;
        public final Map<String, List<String>> params = new HashMap<>();
        public List<String> values = new ArrayList<>();

        public void clear() {
            group = null;
            name = null;
            paramType = null;
            params.clear();
            values = new ArrayList<>();
        }

        /** Adds a value to the parameter named last (TYPE when none was named). */
        public void addParam(String value) {
            String type = paramType == null ? "TYPE" : paramType;
            List<String> list = params.get(type);
            if (list == null) {
                list = new ArrayList<>();
                params.put(type, list);
            }
            list.add(value);
        }

        /** The values of a parameter; empty when absent. */
        public List<String> param(String type) {
            List<String> list = params.get(type);
            return list == null ? new ArrayList<String>() : list;
        }
    }
}
