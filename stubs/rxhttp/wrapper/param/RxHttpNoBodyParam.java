// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: RxHttpNoBodyParam, a
// request without a body.
package rxhttp.wrapper.param;

public class RxHttpNoBodyParam extends RxHttp<NoBodyParam, RxHttpNoBodyParam> {

    public RxHttpNoBodyParam(NoBodyParam param) {
        super(param);
    }
}
