/*
 * Lifecycle states held in a Service's state field.
 */
package at.stefan.wale.service;

public enum ServiceState {

    REQUESTED,
    PREPARING,
    CPU_BUSY,
    STARTING,
    RUNNING,
    IN_USE,
    OFFLINE

}
