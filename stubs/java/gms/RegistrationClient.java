/*
 * Stand-in for Firebase Messaging's GMS RPC client that asks for a registration token.
 */
package gms;

public class RegistrationClient {
}
