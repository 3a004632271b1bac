/*
 * Draws the watermark the app sends (renderWatermark) and reports its size in device pixels to the
 * app through window.nativeWatermark, which sizes the WebView from it.
 */
(function () {
    function box() {
        var el = document.getElementById('watermark');
        if (!el) {
            el = document.createElement('div');
            el.id = 'watermark';
            document.body.appendChild(el);
        }
        return el;
    }

    function reportSize(el) {
        var rect = el.getBoundingClientRect();
        var ratio = window.devicePixelRatio || 1;
        var message = {type: 'watermarkSize', data: {width: Math.ceil(rect.width * ratio), height: Math.ceil(rect.height * ratio)}};
        if (window.nativeWatermark) {
            window.nativeWatermark.postMessage(JSON.stringify(message));
        }
    }

    function text(value) {
        return value === undefined || value === null ? '' : String(value);
    }

    // data: {watermarkStyle: {themeColor, opacity, width}, watermarkItemList: [{code, label, value, group}]}
    window.renderWatermark = function (data, origin) {
        if (typeof data === 'string') {
            data = JSON.parse(data);
        }
        data = data || {};
        var style = data.watermarkStyle || {};
        var el = box();
        el.innerHTML = '';
        el.style.color = style.themeColor || '#FFFFFF';
        el.style.opacity = style.opacity === undefined || style.opacity === null ? 1 : style.opacity;
        el.style.width = style.width ? style.width + 'px' : '';
        (data.watermarkItemList || []).forEach(function (item) {
            var line = document.createElement('div');
            line.className = 'item';
            line.textContent = item.label ? item.label + '：' + text(item.value) : text(item.value);
            el.appendChild(line);
        });
        reportSize(el);
    };

    // Messages from the app: {type, data}.
    window.postMessage = function (message, origin) {
        if (message && message.type === 'renderWatermark') {
            window.renderWatermark(message.data, origin);
        }
    };
})();
