package standin;

final class Brokers extends Service {

    Brokers(StandInServer server) {
        super(server);
    }

    @Override
    void routes(Router r) {
    }
}
