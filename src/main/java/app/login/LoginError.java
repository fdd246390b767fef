package app.login;

import de.lansavia.clevertanken.backend.BaseService;

/**
 * Passes the fixed code 0; only the message varies.
 */
class LoginError extends BaseService.Error {
    public LoginError(String message) {
        super(0, message);
    }
}
