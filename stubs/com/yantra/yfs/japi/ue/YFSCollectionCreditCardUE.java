// Host stand-in: a user-exit interface that the host calls.
package com.yantra.yfs.japi.ue;

import com.yantra.yfs.japi.YFSExtnPaymentCollectionInputStruct;
import com.yantra.yfs.japi.YFSExtnPaymentCollectionOutputStruct;

import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSUserExitException;

public interface YFSCollectionCreditCardUE {

	YFSExtnPaymentCollectionOutputStruct collectionCreditCard(YFSEnvironment env, YFSExtnPaymentCollectionInputStruct input) throws YFSUserExitException;
}
