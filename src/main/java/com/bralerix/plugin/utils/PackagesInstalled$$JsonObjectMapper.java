/*
 * LoganSquare mapper that turns a JSON object into a PackagesInstalled and back. parse walks the
 * object's fields and hands each one to parseField, which reads only "packages" as an array of
 * strings. serialize writes that list back, adding the enclosing braces only when the caller asks
 * for them.
 */
package com.bralerix.plugin.utils;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PackagesInstalled$$JsonObjectMapper extends JsonMapper<PackagesInstalled> {
  public PackagesInstalled parse(JsonParser parser) throws IOException {
    PackagesInstalled instance = new PackagesInstalled();
// Advances onto the first token when the parser has not started yet; any input that is not an
// object is skipped whole and yields null instead of an instance.
if (parser.getCurrentToken() == null) {parser.nextToken();}if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
        parser.skipChildren();
        return null;
    } while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();

            parseField(instance, fieldName, parser);
            // skipChildren jumps past any nested object or array that parseField left unread, such
            // as an unknown field's value, so the loop resumes at the next field name.
            parser.skipChildren();
    }
    return instance;
  }
  public void parseField(PackagesInstalled instance, String fieldName, JsonParser parser) throws IOException {
    if ("packages".equals(fieldName)) {
		// A JSON null or any other non-array value sets packages to null rather than an empty
		// list, while an empty array gives an empty list.
		if (parser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
            List<String> collection1 = new ArrayList<String>();
            while (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
                // getValueAsString(null) yields null for tokens with no string form, and those
                // nulls are kept in the list.
                String collection1_item = parser.getValueAsString(null);
                     collection1.add(collection1_item);
            }
            instance.packages = collection1;
         }else{instance.packages = null;}
    }
  }
  public void serialize(PackagesInstalled object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        generator.writeStartObject();
    }
      java.util.List<String> lslist = object.packages;
      // A null list omits the field entirely, and null elements are dropped, so ["a", null] is
      // written as ["a"].
      if (lslist != null){
      generator.writeFieldName("packages");
      generator.writeStartArray();
        for (String lslistElement : lslist){
            if (lslistElement != null){
                generator.writeString(lslistElement);
            }
        }
      generator.writeEndArray();
      }

    if (writeStartAndEnd) {
        generator.writeEndObject();
    }
  }
}
