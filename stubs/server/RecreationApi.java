/* Server stand-in (see StubServer): the paths of the recreation part. */
package server;

class RecreationApi {

    static void register(final StubServer server) {
    }
}
