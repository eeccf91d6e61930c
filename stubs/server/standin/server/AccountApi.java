package standin.server;

/** The account server's part of the stand-in server (see StandInServer). */
class AccountApi {
    AccountApi(StandInServer server) {
    }
}
