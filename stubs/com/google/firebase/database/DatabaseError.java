// Small in-memory replacement for the Realtime Database: one tree per process, kept while the process lives.
package com.google.firebase.database;

public class DatabaseError {
}
