/*
 * Holds a raw, mutable ArrayList in a public items field.
 */
package unnamed;

import java.util.ArrayList;

public class ListHolder {
  public ArrayList items;
}
