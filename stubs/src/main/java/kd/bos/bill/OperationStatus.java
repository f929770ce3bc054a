/*
 * Stand-in for the host platform: the status of a bill operation.
 */
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW
}
