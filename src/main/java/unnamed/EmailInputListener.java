package unnamed;

/** The e-mail dialog's listener: it names the ContactInfoUpdater that takes the new address. */
public class EmailInputListener implements EditTextDialog.ClickListener {
    public final ContactInfoUpdater host;

    public EmailInputListener(ContactInfoUpdater host) {
        this.host = host;
    }
}
