/*
 * Part of the messenger server's stand-in: the account's dialog filters (folders) in their
 * order.
 */
package org.calnelor.stubs.server;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.List;

public class FiltersService implements MessengerServer.Service {
    public final List<TLRPC.TL_dialogFilter> filters = new ArrayList<>();

    private int indexOf(int id) {
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public TLObject handle(MessengerServer server, int account, TLObject request) {
        if (request instanceof TLRPC.TL_messages_getDialogFilters) {
            return MessengerServer.vector(filters);
        } else if (request instanceof TLRPC.TL_messages_updateDialogFilter) {
            TLRPC.TL_messages_updateDialogFilter req = (TLRPC.TL_messages_updateDialogFilter) request;
            int index = indexOf(req.id);
            if ((req.flags & 1) == 0) {
                if (index < 0) {
                    return MessengerServer.error(400, "FILTER_ID_INVALID");
                }
                filters.remove(index);
            } else if (req.filter.title == null || req.filter.title.trim().isEmpty()) {
                return MessengerServer.error(400, "FILTER_TITLE_EMPTY");
            } else if (index >= 0) {
                filters.set(index, req.filter);
            } else {
                filters.add(req.filter);
            }
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TLRPC.TL_messages_updateDialogFiltersOrder) {
            List<TLRPC.TL_dialogFilter> ordered = new ArrayList<>();
            for (int id : ((TLRPC.TL_messages_updateDialogFiltersOrder) request).order) {
                int index = indexOf(id);
                if (index >= 0) {
                    ordered.add(filters.get(index));
                }
            }
            for (TLRPC.TL_dialogFilter filter : filters) {
                if (!ordered.contains(filter)) {
                    ordered.add(filter);
                }
            }
            filters.clear();
            filters.addAll(ordered);
            return new TLRPC.TL_boolTrue();
        }
        return null;
    }
}
