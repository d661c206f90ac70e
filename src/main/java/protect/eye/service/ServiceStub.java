package protect.eye.service;

/** The service's binder, which is itself the RemoteService it hands out. */
abstract class ServiceStub extends RemoteService.RemoteBinder implements RemoteService {

    @Override
    public RemoteService getService() {
        return this;
    }
}
