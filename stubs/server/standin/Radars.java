package standin;

final class Radars extends Service {

    Radars(StandInServer server) {
        super(server);
    }

    @Override
    void routes(Router r) {
    }
}
