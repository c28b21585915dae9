/*
 * Immutable message record built through Builder. Builder fixes type, address and timestamp and
 * defaults the rest: messageId -1, readTime 0, an empty raw body and status 0. The private
 * constructor derives a formatted time and a decoded body, then copies address, formattedTime,
 * status and timestamp into the alias fields phoneNumber, timeText, ruleId and date.
 */
package unnamed;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SmsRecord {
    public final String address;
    public final String body;
    public final String formattedTime;
    public final long messageId;
    public final long readTime;
    public final String rawBody;
    public final int status;
    public final long timestamp;
    public final int type;
    // the names SpamDiaryActivity reads: address, formattedTime, status (the rule) and timestamp
    public final String phoneNumber;
    public final String timeText;
    public final int ruleId;
    public final long date;

    private SmsRecord(Builder builder) {
        String value;
        this.messageId = builder.messageId;
        this.type = builder.type;
        this.readTime = builder.readTime;
        this.address = builder.address;
        this.timestamp = builder.timestamp;
        this.rawBody = builder.rawBody;
        this.status = builder.status;
        long j = this.timestamp;
        try {
            // Formats hours:minutes:seconds followed by day/month/year in the default locale; any
            // formatting failure leaves an empty string.
            value = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy", Locale.getDefault()).format(new Date(j));
        } catch (Exception e) {
            value = "";
        }
        this.formattedTime = value;
        // Bodies prefixed with "b@s3" are Base64-encoded; others are kept as they are
        value = this.rawBody == null ? "" : this.rawBody;
        // A null raw body gives "", and a body without the prefix is kept unchanged.
        if (!(this.rawBody == null || this.rawBody.length() == 0 || !this.rawBody.startsWith("b@s3"))) {
            // Flag 2 is Base64.NO_WRAP, and the bytes are turned into text with the platform
            // default charset; malformed Base64 after the prefix throws IllegalArgumentException
            // out of build().
            value = new String(Base64.decode(this.rawBody.substring("b@s3".length()), 2));
        }
        this.body = value;
        this.phoneNumber = this.address;
        this.timeText = this.formattedTime;
        this.ruleId = this.status;
        this.date = this.timestamp;
    }

    public static class Builder {
        public final String address;
        public int flags;
        public long messageId;
        public long readTime;
        public String rawBody;
        public final long timestamp;
        public final int type;
        public int status;

        public Builder(int type, String address, long timestamp) {
            this.messageId = -1;
            this.readTime = 0;
            this.rawBody = "";
            this.status = 0;
            this.flags = 0;
            this.type = type;
            this.address = address;
            this.timestamp = timestamp;
        }

        public SmsRecord build() {
            return new SmsRecord(this);
        }
    }
}
