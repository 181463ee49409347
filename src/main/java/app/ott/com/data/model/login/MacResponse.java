/*
 * The reply type of checkMac; it declares no fields, so nothing in the reply is read.
 */
package app.ott.com.data.model.login;

public class MacResponse {
}
