/*
 * Holds a validity flag and a message, both set once in the constructor and only read after that.
 */
package nortadex.com.frame.card;

public class ValidationResult {

    private boolean valid;
    private String resultMessage;

    public ValidationResult(boolean valid, String resultMessage) {
        this.valid = valid;
        this.resultMessage = resultMessage;
    }

    public boolean isValid() {
        return valid;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
