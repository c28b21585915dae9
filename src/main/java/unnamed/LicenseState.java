/*
 * Holds one process-wide static int, stateCode, and no logic.
 */
package unnamed;

public class LicenseState {

    public static int stateCode;
}
