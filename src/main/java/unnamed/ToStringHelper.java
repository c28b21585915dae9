package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a string of the form "SimpleClassName{name=value, name=value}".
 */
public final class ToStringHelper {
    public final Object instance;
    public final List<String> values;

    /**
     * The second argument is ignored here. A null instance is rejected by checkNotNull.
     */
    public ToStringHelper(Object instance, Settings2 not_used) {
        CommonUtils.checkNotNull(instance);
        this.instance = instance;
        this.values = new ArrayList<String>();
    }

    /**
     * Add a field name-value pair to the formatted output.
     *
     * @param fieldName name of the field, must not be null.
     * @param value     value of the field, possibly null.
     * @return this to allow chaining.
     */
    public ToStringHelper add(String fieldName, Object value) {
        CommonUtils.checkNotNull(fieldName);
        // A null value is rendered as the text "null" via String.valueOf.
        values.add(
                fieldName
                        + "="
                        + String.valueOf(value)
        );

        return this;
    }

    @Override
    public String toString() {
        // For a class Foo with add("a", 1) and add("b", null), this gives "Foo{a=1, b=null}". With
        // no fields added it gives "Foo{}".
        StringBuilder stringBuilder = new StringBuilder(100);
        stringBuilder.append(instance.getClass().getSimpleName());
        stringBuilder.append('{');

        final int valuesSize = values.size();
        for (int i = 0; i < valuesSize; ++i) {
            stringBuilder.append(values.get(i));

            // Separator only between entries, never after the last one.
            if (i < valuesSize - 1) {
                stringBuilder.append(", ");
            }
        }

        return stringBuilder
                .append('}')
                .toString();
    }
}
