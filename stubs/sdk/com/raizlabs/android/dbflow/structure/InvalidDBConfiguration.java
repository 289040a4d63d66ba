// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.structure;

/** Thrown when a table or database is used that is not registered. */
public class InvalidDBConfiguration extends RuntimeException {

    public InvalidDBConfiguration(String message) {
        super(message);
    }

    public InvalidDBConfiguration(String message, Throwable cause) {
        super(message, cause);
    }
}
