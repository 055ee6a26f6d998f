package standin;

final class Users extends Service {

    Users(StandInServer server) {
        super(server);
    }

    @Override
    void routes(Router r) {
    }
}
