/*
 * Turns a unit string into a ContactUnit by a case-insensitive match against each constant's
 * stored value.
 */
package nortadex.com.frame.model.rest.aws.entity;

import org.apache.commons.lang3.StringUtils;

public enum ContactUnit {

  SCHOOL("school_building"),
  DISTRICT("barg_unit"),
  UNKNOWN("");

  private final String valueAsString;

  ContactUnit(String value) {
    valueAsString = value;
  }

  public static ContactUnit from(String unit) {
    for (ContactUnit contactUnit : values()) {
      // Compares against the stored value, not the constant name: "School_Building" gives SCHOOL,
      // but "SCHOOL" gives UNKNOWN.
      if (StringUtils.equalsIgnoreCase(contactUnit.valueAsString, unit)) {
        return contactUnit;
      }
    }
    return UNKNOWN;
  }
}
