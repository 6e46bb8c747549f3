/* Stand-in for the channel's SDK, which no registry serves. */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
