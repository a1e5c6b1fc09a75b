/* Server stand-in (see StubServer): the paths of the install part. */
package server;

class InstallApi {

    static void register(final StubServer server) {
    }
}
