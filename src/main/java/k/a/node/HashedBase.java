/*
 * Gives node wrappers value-like identity. signature builds a text key from the concrete class
 * name, each NodeRecord field that class declares, and revision, and hashCode caches that key's
 * hash in cachedHash. equals then compares only those hashes, so two wrappers are equal when their
 * hashes match, whatever their other fields hold.
 */
package k.a.node;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.accessibility.NodeRecord;

public abstract class HashedBase {

  public Long revision;

  public Integer cachedHash;

  // Builds a key from the class name, the hashes of all NodeRecord fields declared by the subclass and the revision.
  public String signature() {
    String className = getClass().getSimpleName();
    // getDeclaredFields sees only fields declared by the runtime class, not inherited ones; fields
    // of other types, such as lastText, play no part.
    Field[] nodeRecordFields = getClass().getDeclaredFields();

    Map<String, NodeRecord> fieldNameToNodeRecord = new HashMap<String, NodeRecord>();
    try {
      for (int i = 0; i < nodeRecordFields.length; i++) {
        Field f = nodeRecordFields[i];
        if (NodeRecord.class.isAssignableFrom(f.getType())) {
          NodeRecord value = ((NodeRecord) f.get(this));
          fieldNameToNodeRecord.put(f.getName(), value);
        }
      }
    } catch (Exception e) {
      // On a reflection failure, the fields read so far are still used.
      e.printStackTrace();
    }

    List<String> fieldNames = new ArrayList<String>(fieldNameToNodeRecord.keySet());
    // Sorting by name keeps the key stable whatever order the fields and map entries come in.
    // Example: one field nodeInfo with hash 42 and revision 3 gives
    // "EditableNode#nodeInfo:42###3".
    fieldNames.sort(null);

    StringBuilder signatureBuilder = new StringBuilder(className);
    signatureBuilder.append("#");

    for (String fieldName : fieldNames) {
      signatureBuilder.append(fieldName);
      signatureBuilder.append(":");
      signatureBuilder.append(fieldNameToNodeRecord.get(fieldName) == null ? "null" : fieldNameToNodeRecord.get(fieldName).hashCode());
      signatureBuilder.append("#");
    }
    signatureBuilder.append("##");
    // A null revision appends "null".
    signatureBuilder.append(revision);

    return signatureBuilder.toString();
  }

  @Override
  public abstract String toString();

  public int computeHash() {
    return signature().hashCode();
  }

  @Override
  public boolean equals(final Object other) {
    if (other == null) {
      return false;
    }

    if (!(other instanceof HashedBase)) {
      return false;
    }
    int otherHashCode = other.hashCode();
    return hashCode() == otherHashCode;
  }

  @Override
  public int hashCode() {
    // Once set, the cached value is returned even if revision or the fields change later;
    // cachedHash must be cleared to recompute it.
    if (cachedHash != null) {
      return cachedHash;
    }
    cachedHash = computeHash();
    return cachedHash;
  }
}
