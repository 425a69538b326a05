/*
 * Stand-in for the Google API client's bound remote client: the connection the calls run on.
 */
package api;

public class RemoteClient {
}
