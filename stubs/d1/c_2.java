// Stand-in for Google data transport's reasons for dropping an event; the ordinal is stored.
package d1;

public enum c_2 {
    REASON_UNKNOWN,
    MESSAGE_TOO_OLD
}
