/*
 * A checked exception the node manager throws with a message and, optionally, its cause.
 */
package jeus.nodemanager.exception;

public class NodeManagerException extends Exception {
    public NodeManagerException(String message) {
        super(message);
    }

    public NodeManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
