package lib.sdk.core.internal.init;

public class SenderComponent {
    public final IdfaSender idfaSender;
    public final TokenComponent tokenComponent;
    public final TermsSender termsSender;

    public SenderComponent(IdfaSender idfaSender, TokenComponent tokenComponent, TermsSender termsSender) {
        this.idfaSender = idfaSender;
        this.tokenComponent = tokenComponent;
        this.termsSender = termsSender;
    }
}
