/*
 * Receives a permission request's per-permission results and its overall status.
 */
package valmeMex.valmeMex.generic;

public interface PermissionResultCallback {
    void onPermissionResult(int[] results, Status status);
}
