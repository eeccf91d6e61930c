package standin.server;

/** The platform server's part of the stand-in server (see StandInServer). */
class PlatformApi {
    PlatformApi(StandInServer server) {
    }
}
