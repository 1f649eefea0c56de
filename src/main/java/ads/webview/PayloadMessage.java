/*
 * Holds a protobuf-style message with an optional int version and two repeated sub-message lists,
 * and converts it to and from the wire format through InputReader and OutputWriter. mergeFrom
 * reads tags until the end of input or an unskippable field, and it appends repeated elements to
 * any already present. writeTo and computeSerializedSize walk the fields in the same order and
 * must stay in step. reset puts every field back to its empty state, and equals and hashCode
 * compare version and both arrays by content.
 */
package ads.webview;

import java.io.UnsupportedEncodingException;

public final class PayloadMessage extends ProtoMessage {

    /**
     * Lazily created shared zero-length array; volatile plus the re-check under ArrayUtil.lock
     * means only one instance is ever published, even under concurrent first calls.
     */
    public static volatile PayloadMessage[] _emptyArray;

    public Integer version;
    public ConfigEntry[] entries;
    public ItemEntry[] items;

    public PayloadMessage() {
        reset();
    }

    public static PayloadMessage[] getEmptyArray() {
        if (_emptyArray == null) {
            synchronized (ArrayUtil.lock) {
                if (_emptyArray == null) {
                    _emptyArray = new PayloadMessage[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * Delegates to mergeFrom, so reading into a populated message adds to its arrays rather than
     * replacing them.
     */
    @Override
    public ProtoMessage readFrom(InputReader l) throws ParseException, UnsupportedEncodingException {
        return mergeFrom(l);
    }

    @Override
    public void writeTo(OutputWriter s) throws OutputWriter.WriteException {
        // A null version is left off the output entirely, which is how "unset" differs from 0.
        if (version != null) {
            s.writeInt32(1, version.intValue());
        }
        if (entries != null && entries.length > 0) {
            for (int i = 0; i < entries.length; i++) {
                ConfigEntry element = entries[i];
                // Null slots in the arrays are skipped, not written as empty messages.
                if (element != null) {
                    s.writeMessage(2, element);
                }
            }
        }
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                ItemEntry element = items[i];
                if (element != null) {
                    s.writeMessage(3, element);
                }
            }
        }
        super.writeTo(s);
    }

    /**
     * Tags follow the wire rule of field number shifted left three bits OR wire type: 8 is field 1
     * as a varint, and 18 and 26 are fields 2 and 3 as length-delimited messages.
     */
    public PayloadMessage mergeFrom(InputReader r) throws ParseException, UnsupportedEncodingException {
        while (true) {
            int tag = r.readTag();
            switch (tag) {
                // A tag of 0 means the input is exhausted, which ends the merge.
                case 0:
                    return this;
                case 8:
                    version = Integer.valueOf(r.readInt32());
                    break;
                case 18: {
                    // arrayLength counts how many consecutive records carry this same tag, so the
                    // array grows once per run instead of once per element.
                    int arrayLength = FieldParser.repeatedFieldArrayLength(r, 18);
                    ConfigEntry[] oldElements = entries;
                    int oldLength = oldElements == null ? 0 : oldElements.length;
                    ConfigEntry[] newElements = new ConfigEntry[oldLength + arrayLength];
                    if (oldLength != 0) {
                        System.arraycopy(entries, 0, newElements, 0, oldLength);
                    }
                    // Every element except the last is followed by a readTag that consumes the
                    // next element's tag, already counted above. The last is not, so the outer
                    // loop reads the following tag itself. Example: 1 existing entry plus a run of
                    // 2 gives an array of 3; the loop reads slot 1 and consumes a tag, then slot 2
                    // is read below.
                    while (oldLength < newElements.length - 1) {
                        newElements[oldLength] = new ConfigEntry();
                        r.readMessage(newElements[oldLength]);
                        r.readTag();
                        oldLength++;
                    }
                    newElements[oldLength] = new ConfigEntry();
                    r.readMessage(newElements[oldLength]);
                    entries = newElements;
                    break;
                }
                case 26: {
                    int arrayLength = FieldParser.repeatedFieldArrayLength(r, 26);
                    ItemEntry[] oldElements = items;
                    int oldLength = oldElements == null ? 0 : oldElements.length;
                    ItemEntry[] newElements = new ItemEntry[oldLength + arrayLength];
                    if (oldLength != 0) {
                        System.arraycopy(items, 0, newElements, 0, oldLength);
                    }
                    while (oldLength < newElements.length - 1) {
                        newElements[oldLength] = new ItemEntry();
                        r.readMessage(newElements[oldLength]);
                        r.readTag();
                        oldLength++;
                    }
                    newElements[oldLength] = new ItemEntry();
                    r.readMessage(newElements[oldLength]);
                    items = newElements;
                    break;
                }
                default:
                    // Unknown fields are skipped; if skipField reports failure the merge stops and
                    // returns what was read so far.
                    if (!FieldParser.skipField(r, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    @Override
    public int computeSerializedSize() {
        // Starts from the superclass size and then adds each field, matching exactly what writeTo
        // emits.
        int size = super.computeSerializedSize();
        if (version != null) {
            size += OutputWriter.computeInt32Size(1, version.intValue());
        }
        if (entries != null && entries.length > 0) {
            for (int i = 0; i < entries.length; i++) {
                ConfigEntry value = entries[i];
                if (value != null) {
                    size += OutputWriter.computeMessageSize(2, value);
                }
            }
        }
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                ItemEntry value = items[i];
                if (value != null) {
                    size += OutputWriter.computeMessageSize(3, value);
                }
            }
        }
        return size;
    }

    public PayloadMessage reset() {
        version = null;
        entries = ConfigEntry.getEmptyArray();
        items = ItemEntry.getEmptyArray();
        // -1 marks the cached size as not yet computed.
        cachedSize = -1;
        return this;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PayloadMessage)) {
            return false;
        }
        PayloadMessage otherMessage = (PayloadMessage) other;
        // Null equals only null, so an unset version never matches a set one.
        if (version == null) {
            if (otherMessage.version != null) {
                return false;
            }
        } else if (!version.equals(otherMessage.version)) {
            return false;
        }
        if (!ArrayUtil.equals(entries, otherMessage.entries)) {
            return false;
        }
        if (!ArrayUtil.equals(items, otherMessage.items)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seeds the hash with the class name so equal-looking messages of different types tend to
        // hash apart, then folds in each field with multiplier 31.
        int result = PayloadMessage.class.getName().hashCode() + 527;
        result = result * 31;
        result += version == null ? 0 : version.hashCode();
        result = result * 31;
        result += ArrayUtil.hashCode(entries);
        result = result * 31;
        result += ArrayUtil.hashCode(items);
        return result;
    }
}
