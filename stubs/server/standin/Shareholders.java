package standin;

final class Shareholders extends Service {

    Shareholders(StandInServer server) {
        super(server);
    }

    @Override
    void routes(Router r) {
    }
}
