/*
 * Queue task whose run step marks the owning TaskQueueThread stopped and reports false; subclasses
 * add further shutdown work.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.BaseNamedItem;

class ServiceStateTask extends BaseNamedItem {

    TaskQueueThread service;

    public ServiceStateTask(TaskQueueThread service) {
        this.service = service;
    }

    @Override
    public String getName2() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        service.setStopped(true);
        return false;
    }

}
