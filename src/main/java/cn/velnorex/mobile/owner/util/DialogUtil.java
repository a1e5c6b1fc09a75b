package cn.velnorex.mobile.owner.util;

/** This part's DialogUtil: carservice's, whose showAlert and showDialogList the register uses. */
public class DialogUtil extends cn.velnorex.mobile.carservice.util.DialogUtil {
}
