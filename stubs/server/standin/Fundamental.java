package standin;

final class Fundamental extends Service {

    Fundamental(StandInServer server) {
        super(server);
    }

    @Override
    void routes(Router r) {
    }
}
