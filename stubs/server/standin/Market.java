package standin;

final class Market extends Service {

    Market(StandInServer server) {
        super(server);
    }

    @Override
    void routes(Router r) {
    }
}
