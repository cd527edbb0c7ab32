// Small in-memory replacement for the Realtime Database: one tree per process, used from the main thread.
package com.google.firebase.database;

public class DatabaseError {
}
