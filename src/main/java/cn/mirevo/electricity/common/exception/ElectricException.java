/*
 * Unchecked exception carrying only a message, thrown for business failures.
 */
package cn.mirevo.electricity.common.exception;

public class ElectricException extends RuntimeException {

    public ElectricException(String message) {
        super(message);
    }
}
