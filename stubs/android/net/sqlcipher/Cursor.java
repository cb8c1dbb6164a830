// Stand-in for SQLCipher's Cursor: the plain Android cursor under SQLCipher's name.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
