/*
 * Holds a list of package names that LoganSquare maps to and from a JSON "packages" array.
 */
package com.bralerix.plugin.utils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PackagesInstalled {
    @JsonField(name = "packages")
    public List<String> packages;
}
