// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: RxHttpNoBodyParam under
// its minified name v, a request without a body.
package rxhttp.wrapper.param;

public class v extends RxHttp<NoBodyParam, v> {

    public v(NoBodyParam param) {
        super(param);
    }
}
