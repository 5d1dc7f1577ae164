/*
 * A two-valued outcome that can be built from a boolean and tested for success.
 */
package valmeMex.valmeMex.generic;

public enum Status {
    Success,
    Failure;

    public static Status fromBoolean(boolean success) {
        return success ? Success : Failure;
    }

    public boolean isSuccess() {
        return this == Success;
    }
}
