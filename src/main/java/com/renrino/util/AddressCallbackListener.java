/*
 * Callback that hands a finished list of Address.Data entries back to the caller.
 */
package com.renrino.util;

import com.renrino.http.Address;

import java.util.List;

public interface AddressCallbackListener {

	void onFinish(List<Address.Data> addressList);

}
